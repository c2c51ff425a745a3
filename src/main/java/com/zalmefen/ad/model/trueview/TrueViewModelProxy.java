/*
 * Lets code outside the package read a TrueViewModel's skip monitor list.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.util.List;

/**
 * Exposes the package-private skip monitors of a TrueViewModel, like AdInfoProxy.
 */
public class TrueViewModelProxy {

    TrueViewModel model;

    public TrueViewModelProxy(TrueViewModel model) {
        this.model = model;
    }

    public List<Monitor> getStats() {
        // A null model returns null instead of throwing.
        return model == null ? null : model.getStats();
    }
}
