/*
 * Wraps one code string as a serializable model, fixed at construction with no setter.
 */
package ir.quavilin.sesoot.g.payment;

import java.io.Serializable;

public class CodeHolder extends BaseModel implements Serializable{
    private final String code;

    public CodeHolder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
