// Stand-in for the Play services task's success listener.
package e.a.b.b.f;

public interface e_2<T> {
    void b(T result);
}
