package com.ironsource.mediationsdk.model;

/** Stand-in for the IronSource SDK's ad placement, which is not to be had here: just a name. */
public class Placement {

    /**
     * IronSource's Placement also carries a reward name and amount.
     */
    public final String name;

    public Placement(String name) {
        this.name = name;
    }
}
