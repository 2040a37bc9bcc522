// Stand-in for the OneWay ad SDK (not served by a registry): the kind of SDK error.
package mobi.oneway.export.enums;

public enum OnewaySdkError { LOAD_ERROR }
