package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.tutk.hausetopia.android.DataBinderMapperImpl());
  }
}
