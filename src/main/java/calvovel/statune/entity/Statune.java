/*
 * A statune's id, name, description, default flag, recommendation, status, price and two image
 * addresses. Each field is a plain getter and setter pair. The class is Serializable, and every
 * field is itself a serializable type (Integer, String, boolean, double), so a whole statune can
 * be written through Java serialization.
 */
package calvovel.statune.entity;

/**
 * A statune as listed by the server; its fields are also the columns of the local statune
 * cache.
 */
public class Statune implements java.io.Serializable {
	/**
	 * The boxed fields read null until they are set.
	 */
	private Integer statuneId;
	private String statuneName;
	private String description;
	/**
	 * The getter for this flag is isDefault and the setter is setDefault, not isIsDefault or
	 * setIsDefault.
	 */
	private boolean isDefault;
	private Integer recommendation;
	private Integer statuneStatusId;
	/**
	 * price is a primitive double, so it reads 0.0 when never set. The boxed fields read null in
	 * that case.
	 */
	private double price;
	private String imageUrl;
	/**
	 * A second image address, kept apart from imageUrl; both are plain strings with no checks.
	 */
	private String imageUrl2;

	public Integer getStatuneId() {
		return statuneId;
	}
	public void setStatuneId(Integer statuneId) {
		this.statuneId = statuneId;
	}
	public String getStatuneName() {
		return statuneName;
	}
	public void setStatuneName(String statuneName) {
		this.statuneName = statuneName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public Integer getRecommendation() {
		return recommendation;
	}
	public void setRecommendation(Integer recommendation) {
		this.recommendation = recommendation;
	}
	public Integer getStatuneStatusId() {
		return statuneStatusId;
	}
	public void setStatuneStatusId(Integer statuneStatusId) {
		this.statuneStatusId = statuneStatusId;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl2() {
		return imageUrl2;
	}
	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}
}
