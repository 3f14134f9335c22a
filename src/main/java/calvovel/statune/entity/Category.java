/*
 * A catalogue category with its id, display name and image address.
 */
package calvovel.statune.entity;

public class Category {
	private Integer categoryId;
	private String categoryName;
	private String imageUrl;

	public Integer getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
