package unnamed;

/**
 * Stand-in for kotlin's numbered lambda classes. Kind 19 is CoroutineContext.plus's fold step:
 * it adds one element to the accumulated context, replacing an element of the same key.
 */
public final class IndexedLambda implements BinaryFunction {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object accumulated, Object item) {
        CoroutineContext acc = (CoroutineContext) accumulated;
        CoroutineContextElement element = (CoroutineContextElement) item;
        CoroutineContext removed = acc.minusKey(element.getKey());
        return removed == EmptyContext.INSTANCE ? element : new Combined(removed, element);
    }

    /** kotlin's CombinedContext: a left context plus one element. */
    public static final class Combined implements CoroutineContext {
        public final CoroutineContext left;
        public final CoroutineContextElement element;

        public Combined(CoroutineContext left, CoroutineContextElement element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public Object fold(Object initial, BinaryFunction operation) {
            return operation.invoke(left.fold(initial, operation), element);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new IndexedLambda(19));
        }

        @Override
        public CoroutineContextElement get(ContextKey key) {
            CoroutineContextElement found = element.get(key);
            return found != null ? found : left.get(key);
        }

        @Override
        public CoroutineContext minusKey(ContextKey key) {
            if (element.get(key) != null) {
                return left;
            }
            CoroutineContext newLeft = left.minusKey(key);
            if (newLeft == left) {
                return this;
            }
            return newLeft == EmptyContext.INSTANCE ? element : new Combined(newLeft, element);
        }
    }
}
