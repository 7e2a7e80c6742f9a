package k.y.b;

/**
 * Marker interface with no members; only its annotation matters.
 */
@retrofit2.internal.EverythingIsNonNull
public interface d_2 {
}
