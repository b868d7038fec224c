package android.support.v4.content;

/**
 * Stand-in for the old support library's ContextCompat, which the rating dialog calls: the androidx
 * class under the old name.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
}
