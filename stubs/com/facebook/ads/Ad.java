// Stand-in for Audience Network's Ad: what every ad format has in common.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
