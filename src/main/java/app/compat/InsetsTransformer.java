/*
 * A single-method contract that maps one InsetsValue to another, so an insets change can be passed
 * as a lambda.
 */
package app.compat;

public interface InsetsTransformer {
    InsetsValue transform(InsetsValue insetsValue);
}
