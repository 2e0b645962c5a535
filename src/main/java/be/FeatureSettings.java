package be;

import java.io.Serializable;

/**
 * The layout resource of a home content module, parsed from its JSON text by
 * {@code ContentEntity.getLayoutReSource()}. No screen reads a field of it yet.
 */
public class FeatureSettings implements Serializable {
}
