/*
 * Empty serializable root shared by PaymentBase and CodeHolder.
 */
package ir.quavilin.sesoot.g.payment;

import java.io.Serializable;

abstract public class BaseModel implements Serializable{
}
