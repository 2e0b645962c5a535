package item;

/** Average stride of one interval of a workout, in centimetres. */
public class StrideSample {

    public Integer stride;

    public Integer getStride() {
        return stride;
    }

    public void setStride(Integer stride) {
        this.stride = stride;
    }
}
