// Stand-in for the HTTP client's Header (shrunk name e_2), as handed to com.c.a.a.c callbacks.
package a.a.a.a;

public interface e_2 {
}
