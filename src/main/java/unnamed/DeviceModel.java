package unnamed;

/**
 * Phone models the VR service tells apart, in release order. The names are the prefixes of the
 * model classes in com.samsung.android.hmt.vrsvc.system.model, and toString (the name) goes into
 * distortion asset names such as distortion_R325_S9.bin.
 */
public enum DeviceModel {
    Note4,
    S6Flat,
    S6Edge,
    S6Plus,
    Note5,
    S7Flat,
    S7Edge,
    Note7,
    NoteFE,
    S8,
    S8Plus,
    Note8,
    A5_2018,
    A7_2018,
    S9,
    S9Plus,
    A8_STAR,
    Note9,
    A9Y_2018,
    BEYOND0,
    BEYOND1,
    BEYOND2,
    BEYONDX
}
