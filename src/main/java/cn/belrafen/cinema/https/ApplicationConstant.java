/*
 * Empty interface in this package; it declares no constants and no methods.
 */
package cn.belrafen.cinema.https;

public interface ApplicationConstant
{
}
