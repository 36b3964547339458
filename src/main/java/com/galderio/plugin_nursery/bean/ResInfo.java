package com.galderio.plugin_nursery.bean;

/**
 * Resource material row of dtResInfo.
 */
public class ResInfo extends DataInfo {
}
