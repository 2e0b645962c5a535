package sport;

import com.dorlebex.hitfitpro.sport.entity.SportType;

/**
 * Maps the sport type code the watch reports in its minute data (HealthMinDataBean.sport_type)
 * to the app's {@link SportType} value. Codes 0x00, 0x01, 0x05, 0x07, 0x80-0x93 are the
 * sports without steps (SyncDataParser zeroes their steps and distance); unknown codes give
 * {@link SportType#OTHER}.
 */
public class SportTypeMapper {

    public int convert(int watchType) {
        return map(watchType).value();
    }

    public SportType map(int watchType) {
        switch (watchType) {
            case 0x00: return SportType.FREE_SPORT;
            case 0x01: return SportType.BIKE;
            case 0x02: return SportType.RUN;
            case 0x03: return SportType.WALK;
            case 0x04: return SportType.HIKE;
            case 0x05: return SportType.SWIM;
            case 0x06: return SportType.RUN_INDOOR;
            case 0x07: return SportType.YOGA;
            case 0x08: return SportType.TRAIL_RUN;
            case 0x09: return SportType.TREADMILL;
            case 0x0A: return SportType.ROPE_SKIPPING;
            case 0x0B: return SportType.BASKETBALL;
            case 0x0C: return SportType.FOOTBALL;
            case 0x0D: return SportType.BADMINTON;
            case 0x0E: return SportType.TENNIS;
            case 0x0F: return SportType.PING_PONG;
            case 0x10: return SportType.BASEBALL;
            case 0x11: return SportType.CRICKET;
            case 0x12: return SportType.DANCE;
            case 0x80: return SportType.FITNESS;
            case 0x81: return SportType.ELLIPTICAL;
            case 0x82: return SportType.ROWING_MACHINE;
            case 0x84: return SportType.INDOOR_CYCLE;
            case 0x85: return SportType.EXERCISE_BIKE;
            case 0x86: return SportType.HIIT;
            case 0x87: return SportType.PILATES;
            case 0x88:
            case 0x8B:
            case 0x91:
            case 0x92:
            case 0x93: return SportType.FREE_SPORT;
            default: return SportType.OTHER;
        }
    }
}
