// Stand-in for Retrofit's Call: the value a service method returns (the code calls nothing on it).
package retrofit2;

public interface Call<T> {
}
