/*
 * Declares an empty public class with no fields or methods of its own.
 */
package cn.net.lordalix.entity;

public class ActicleEntity {
}
