// Stand-in for net.minecraftforge.common.util.LazyOptional: a lazily made value that can be invalidated.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public boolean isPresent() { return valid && supplier != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        if (!isPresent()) return;
        // A null value is passed on here; Forge throws on it.
        if (value == null) value = supplier.get();
        consumer.accept(value);
    }

    public void invalidate() { valid = false; }
}
