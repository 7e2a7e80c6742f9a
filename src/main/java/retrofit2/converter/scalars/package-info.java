/**
 * Makes parameters and returns in this package non-null by default, so only members marked
 * Nullable may yield null.
 */
@retrofit2.internal.EverythingIsNonNull
package retrofit2.converter.scalars;
