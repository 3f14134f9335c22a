package calvovel.statune.entity;

/**
 * One melody of a statune together with its type, whose name labels it in the selector.
 */
public class MelodyDetail {
	private Melody melody;
	private MelodyType melodyType;

	public Melody getMelody() {
		return melody;
	}
	public MelodyType getMelodyType() {
		return melodyType;
	}
}
