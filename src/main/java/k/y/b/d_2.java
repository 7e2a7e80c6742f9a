package k.y.b;

/**
 * Marker interface with no members; only its annotation matters.
 */
@k.a0.a_2
public interface d_2 {
}
