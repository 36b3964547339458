package com.galderio.plugin_nursery.bean;

/**
 * Hybrid material row of dtHyInfo.
 */
public class HyInfo extends DataInfo {
}
