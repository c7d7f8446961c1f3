// Plain stand-in for Glide's request manager tree; loads here are not tied to one.
package com.bumptech.glide.manager;

/**
 * Lacks Glide's getDescendants method.
 */
public interface RequestManagerTreeNode {
}
