package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * Frequency part of an ad; the SDK only carries it.
 */
public class FreqRate implements Serializable {
}
