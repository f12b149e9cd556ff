// Stand-in for Facebook Audience Network's Ad: any ad object that the SDK's callbacks name.
package com.facebook.ads;

public interface Ad {
}
