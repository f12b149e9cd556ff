// Stand-in for IronSource's IronSourceError: why a rewarded video could not be shown. The
// stand-in never fails a show, so it carries nothing.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
