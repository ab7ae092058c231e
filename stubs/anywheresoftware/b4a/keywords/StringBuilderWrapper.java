// Stand-in for the B4A runtime's StringBuilder keyword type.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb;

	public void Initialize() { sb = new StringBuilder(); }

	public int getLength() { return sb.length(); }

	public StringBuilderWrapper Append(String text) {
		sb.append(text);
		return this;
	}

	public String ToString() { return sb.toString(); }

	public StringBuilderWrapper Remove(int start, int end) {
		sb.delete(start, end);
		return this;
	}
}
