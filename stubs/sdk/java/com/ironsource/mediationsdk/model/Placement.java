// Stand-in for IronSource's Placement: the placement a rewarded video was shown in. Nothing here
// reads it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
