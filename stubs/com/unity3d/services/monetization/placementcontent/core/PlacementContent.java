// Stand-in for Unity Ads' PlacementContent.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    protected final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Always SHOW_AD, whatever the content.
     */
    public String getType() {
        return "SHOW_AD";
    }
}
