/*
 * Binding forwards code 8 with a null payload to the target.
 */
package unnamed;

public final class ForwardingBinder extends BinderBase {
   public ForwardingBinder() {
   }

   @Override
   public final void bind(BindTarget target) {
      target.dispatch(8, null);
   }
}
