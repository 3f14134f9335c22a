/*
 * A melody id with the address of its audio.
 */
package calvovel.statune.entity;

public class Melody {
	private Integer melodyId;
	private String audioUrl;

	public Integer getMelodyId() {
		return melodyId;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
}
