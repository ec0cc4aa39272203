/*
 * Sends action 115 to a caller-chosen owner by calling create, then setOwner, then send. The owner
 * only orders the target packages; without setOwner it is null and the default order applies.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class OwnerIntent115 extends BaseIntent {

    private String owner;

    public static OwnerIntent115 create() {
        return new OwnerIntent115();
    }

    public OwnerIntent115 setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 115);
        return bundle;
    }

    @Override
    public String getOwner() {
        return owner;
    }
}
