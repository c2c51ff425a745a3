package com.zalmefen.ad.model;

import java.io.Serializable;

/**
 * An ad as handed to the host app in IAdListener.onAdRequestSuccessed; the SDK only carries it in
 * lists.
 */
public class CustomAdInfo implements Serializable {
}
