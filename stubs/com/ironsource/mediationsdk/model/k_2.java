/* Stand-in for ironSource's Placement, under its obfuscated name k_2 (no member is read). */
package com.ironsource.mediationsdk.model;

public class k_2 {
}
