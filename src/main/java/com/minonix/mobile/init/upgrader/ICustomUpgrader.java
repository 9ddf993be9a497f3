package com.minonix.mobile.init.upgrader;

/** One site's custom upgrade step. */
public interface ICustomUpgrader {
}
