/*
 * Serializable holder of a name and a boxed userId that may be null.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class User  implements Serializable {
	public String name;
	public Long userId;
}
