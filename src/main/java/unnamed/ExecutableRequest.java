package unnamed;

public interface ExecutableRequest {

  int size();

  ExecutableRequest append(Object... values);

  ExecutableRequest prepend(Object... values);

  void clear();

  void release();

}
