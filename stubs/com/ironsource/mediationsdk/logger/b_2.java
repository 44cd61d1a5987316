/* Stand-in for ironSource's IronSourceError, under its obfuscated name b_2 (no member is read). */
package com.ironsource.mediationsdk.logger;

public class b_2 {
}
