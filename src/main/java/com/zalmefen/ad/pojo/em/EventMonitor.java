package com.zalmefen.ad.pojo.em;

import java.io.Serializable;

/**
 * Event monitors of an ad (AdValue.EM); the SDK only carries them.
 */
public class EventMonitor implements Serializable {
}
