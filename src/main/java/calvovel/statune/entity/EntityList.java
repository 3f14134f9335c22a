package calvovel.statune.entity;

/**
 * A list result, sent by the server as {"list": [...]}.
 */
public class EntityList<T> {
	private T[] list;

	public T[] getList() {
		return list;
	}
}
