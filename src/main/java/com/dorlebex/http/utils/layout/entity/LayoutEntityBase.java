package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;

/**
 * The main-device layout a GetMainDeviceLayout reply carries. Nothing in the app reads its
 * content yet, so no fields are mapped.
 */
public class LayoutEntityBase implements Serializable {
}
