// Stand-in for the OneWay ad SDK (not served by a registry): how an ad was closed.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType { COMPLETED, SKIPPED }
