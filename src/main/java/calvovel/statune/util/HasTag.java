/*
 * Declares one method that returns a string tag.
 */
package calvovel.statune.util;

public interface HasTag {
	public String getTag();
}
