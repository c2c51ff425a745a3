package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * QR code part of an ad; the SDK only carries it.
 */
public class QR implements Serializable {
}
