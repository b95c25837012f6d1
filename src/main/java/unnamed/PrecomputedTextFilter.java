/*
 * A TextMatcher whose isPrecomputed check is true exactly when the text is a PrecomputedText
 * instance, so null gives false; the mode goes to the superclass.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextFilter extends TextMatcher {
   @Override
   public final boolean isPrecomputed(CharSequence text) {
      boolean precomputed;
      if(text instanceof PrecomputedText) {
         precomputed = true;
      } else {
         precomputed = false;
      }

      return precomputed;
   }

   public PrecomputedTextFilter(int mode) {
      super(mode);
   }
}
