// Stand-in for the ID TECH reader SDK (not served): the auto-configuration result (no member is read).
package com.idtechproducts.device;

public class StructConfigParameters {
}
