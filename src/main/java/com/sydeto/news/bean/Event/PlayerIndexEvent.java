/*
 * Declares a type with no fields or methods, so instances carry only their type.
 */
package com.sydeto.news.bean.Event;

public class PlayerIndexEvent {
}
