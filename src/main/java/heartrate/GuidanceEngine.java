/*
 * Runs a guidance state machine whose int state and two timestamps, stableSince and issueSince,
 * are shared by every method, with -1 meaning unset. evaluateGuidance turns a feature set into a
 * message and moves between states 2, 3 and 4 using a 1500 ms stability window and a 1200 ms issue
 * grace period. update scores evidence flags into a progress value and an issue code, advances on
 * 900 ms and 1800 ms stability marks, and falls back through state 5 when readiness is lost.
 * computeSolarEvents overwrites the same three fields, so calling it between the others resets
 * their timers.
 */
package heartrate;

public final class GuidanceEngine {
    public static GuidanceEngine instance;
    public int state;
    public long stableSince;
    public long issueSince;

    public void computeSolarEvents(double latitude, double longitude, long timeMs) {
        float days = (timeMs - 946728000000L) / 8.64E7f;
        float meanAnomaly = 0.01720197f * days + 6.24006f;
        double anomaly = meanAnomaly;
        double trueAnomaly = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        trueAnomaly = Math.sin(2.0f * meanAnomaly) * 0.00034906598739326 + trueAnomaly;
        double solarLongitude = Math.sin(meanAnomaly * 3.0f) * 5.236000106378924e-06 + trueAnomaly + 1.796593063 + 3.141592653589793;
        double lngHour = -longitude / 360.0;
        double localNoonApprox = Math.round(days - 0.0009f - lngHour) + 0.0009f + lngHour;
        localNoonApprox = Math.sin(anomaly) * 0.0053 + localNoonApprox;
        localNoonApprox = Math.sin(2.0 * solarLongitude) * -0.0069 + localNoonApprox;
        double declination = Math.asin(Math.sin(0.4092797040939331) * Math.sin(solarLongitude));
        double latitudeRad = 0.01745329238474369 * latitude;
        double numerator = Math.sin(-0.10471975803375244) - Math.sin(declination) * Math.sin(latitudeRad);
        double cosHourAngle = numerator / (Math.cos(declination) * Math.cos(latitudeRad));
        // the sun never crosses the threshold angle on this day
        if (cosHourAngle >= 1.0) {
            this.state = 1;
            this.stableSince = -1L;
            this.issueSince = -1L;
            return;
        }
        // Both out-of-range cases return early because acos below is only defined on [-1, 1]; this
        // side sets state 0 and clears both timestamps.
        if (cosHourAngle <= -1.0) {
            this.state = 0;
            this.stableSince = -1L;
            this.issueSince = -1L;
            return;
        }
        // Dividing acos by 2π turns the angle into a fraction of a day, which is the window's
        // half-width around localNoonApprox.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
        // The window's end goes to stableSince and its start to issueSince, both mapped back to
        // epoch milliseconds with the same scale and base used for days.
        this.stableSince = Math.round((localNoonApprox + hourAngle) * 8.64E7) + 946728000000L;
        this.issueSince = Math.round((localNoonApprox - hourAngle) * 8.64E7) + 946728000000L;
        if (this.issueSince < timeMs && this.stableSince > timeMs) {
            this.state = 0;
        } else {
            this.state = 1;
        }
    }

    /**
     * Stores the given state on the engine, so every frame a caller returns also becomes the
     * current state.
     */
    public GuidanceFrame buildFrame(int state, final int issue, final int progress, final boolean countdownActive, final boolean evidenceStable) {
        this.state = state;
        return new GuidanceFrame(state, issue, progress, countdownActive, evidenceStable);
    }

    public ActionModeAnimationListener evaluateGuidance(FeatureSet set) {
        String reason;
        // Good contact needs red of at least 38 that beats green by 4% and blue by 8%, flatness
        // below 0.75 and coverage of at least 0.66. For example, red 50, green 47 and blue 45
        // pass, since 50 ≥ 48.88 and 50 ≥ 48.6. Pressure is checked before motion, and only once
        // contact holds.
        if (set.redLevel >= 38.0 && set.redLevel >= set.greenLevel * 1.04 && set.redLevel >= set.blueLevel * 1.08 && set.flatness < 0.75 && set.coverage >= 0.66) {
            if (set.pressure > 0.72) {
                reason = "Reduce finger pressure slightly";
            } else if (set.motionScore > 0.62 || set.motionEnergy > 1600.0) {
                reason = "Keep your finger and phone still";
            } else {
                reason = null;
            }
        } else if (set.coverage < 0.66) {
            reason = "Cover the camera and flash completely";
        } else {
            reason = "Adjust your finger over the camera";
        }
        long frameTimeMillis = set.timestampMs;
        if (reason != null) {
            // Marks the first frame of an unbroken run of issue frames; the next issue-free frame
            // clears it.
            if (this.issueSince < 0L) {
                this.issueSince = frameTimeMillis;
            }
            // Grace period: state 3 is kept for under 1200 ms after the issue began. An issue
            // starting at 1000 keeps state 3 at 2199 and drops to 4 at 2200. Dropping to 4 clears
            // stableSince, so stability restarts from zero.
            if (this.state == 3 && frameTimeMillis - this.issueSince < 1200L) {
                return new ActionModeAnimationListener(this.state, reason, false);
            }
            this.state = 4;
            this.stableSince = -1L;
            return new ActionModeAnimationListener(this.state, reason, false);
        }
        else {
            this.issueSince = -1L;
            if (this.stableSince < 0L) {
                this.stableSince = frameTimeMillis;
            }
            // Stability must last 1500 ms before state 3 is reached with ready set: stable from 0,
            // a frame at 1499 stays in state 2 and one at 1500 reaches state 3.
            if (frameTimeMillis - this.stableSince < 1500L) {
                this.state = 2;
                return new ActionModeAnimationListener(this.state, "Signal stabilizing", false);
            }
            this.state = 3;
            return new ActionModeAnimationListener(this.state, "Hold still", true);
        }
    }

    public GuidanceFrame update(final long now, final EvidenceFlags evidenceFlags) {
        // State 6 returns a fixed frame (issue 11, progress 100, countdown on) without reading the
        // flags.
        if (this.state == 6) {
            return this.buildFrame(6, 11, 100, true, false);
        }
        final boolean contact = evidenceFlags.contact;
        // Progress starts at 20 with contact or 5 without. It adds 15 for acceptable exposure, 15
        // for stable, 20 for quality, 15 for color and 15 for flash, so it ranges from 5 to 100;
        // contact, good exposure and stable alone give 50.
        int progress;
        if (contact) {
            progress = 20;
        }
        else {
            progress = 5;
        }
        final boolean tooDark = evidenceFlags.tooDark;
        final boolean overexposed = evidenceFlags.overexposed;
        if (!overexposed && !tooDark) {
            progress += 15;
        }
        final boolean stable = evidenceFlags.stable;
        if (stable) {
            progress += 15;
        }
        final boolean qualityStable = evidenceFlags.qualityStable;
        if (qualityStable) {
            progress += 20;
        }
        final boolean colorStable = evidenceFlags.colorStable;
        if (colorStable) {
            progress += 15;
        }
        final boolean flashStable = evidenceFlags.flashStable;
        if (flashStable) {
            progress += 15;
        }
        // The first failing check wins, in the order contact, too dark, overexposed, stable,
        // quality, color, flash. Issue 0 appears only when all pass, and failing quality gives 5
        // whatever color and flash are.
        int issue;
        if (!contact) {
            issue = 1;
        }
        else if (tooDark) {
            issue = 3;
        }
        else if (overexposed) {
            issue = 2;
        }
        else if (!stable) {
            issue = 4;
        }
        else if (qualityStable) {
            if (!colorStable) {
                issue = 6;
            }
            else if (!flashStable) {
                issue = 7;
            }
            else {
                issue = 0;
            }
        }
        else {
            issue = 5;
        }
        final boolean ready = contact && !overexposed && !tooDark && stable && qualityStable;
        final boolean fullyReady = ready && colorStable && flashStable;
        if (ready) {
            // While ready, issueSince is refreshed on every call, so in the not-ready branch it
            // measures the time since the last ready frame.
            this.issueSince = now;
            if (this.stableSince < 0L) {
                this.stableSince = now;
            }
            final long elapsed = now - this.stableSince;
            // Keeps a state 4 that was already reached from falling back to 3 while elapsed is
            // between 900 and 1799 ms.
            if (this.state == 4 && elapsed >= 900L) {
                int finalIssue;
                if (fullyReady) {
                    finalIssue = 9;
                }
                else {
                    finalIssue = issue;
                }
                return this.buildFrame(4, finalIssue, progress, true, fullyReady);
            }
            // With ready since 1000, the state is 2 at 1899, 3 at 1900 and 4 at 2800. Issue 0 is
            // shown as 8 until state 4.
            if (elapsed < 900L) {
                this.state = 2;
                int pendingIssue;
                if (issue == 0) {
                    pendingIssue = 8;
                }
                else {
                    pendingIssue = issue;
                }
                return this.buildFrame(2, pendingIssue, progress, false, false);
            }
            if (elapsed < 1800L) {
                this.state = 3;
                int pendingIssue;
                if (issue == 0) {
                    pendingIssue = 8;
                }
                else {
                    pendingIssue = issue;
                }
                return this.buildFrame(3, pendingIssue, progress, true, false);
            }
            this.state = 4;
            int finalIssue;
            if (fullyReady) {
                finalIssue = 9;
            }
            else {
                finalIssue = issue;
            }
            return this.buildFrame(4, finalIssue, progress, true, fullyReady);
        }
        else {
            final long sinceIssue;
            if (this.issueSince < 0L) {
                sinceIssue = Long.MAX_VALUE;
            }
            else {
                sinceIssue = now - this.issueSince;
            }
            // A brief dropout of up to 1200 ms in state 2 keeps both the state and stableSince.
            if (this.state == 2 && this.stableSince >= 0L && sinceIssue <= 1200L) {
                return this.buildFrame(this.state, issue, progress, false, false);
            }
            // States 3 and 4 hold, with countdown on, for up to 900 ms after the last ready frame.
            // In state 4 with the last ready frame at 1000, the state holds at 1500 and moves to
            // state 5 with issue 10 at 2000. It stays in 5 until more than 3000 ms have passed,
            // then becomes 2 with contact or 1 without.
            if ((this.state != 4 && this.state != 3) || sinceIssue > 900L) {
                this.stableSince = -1L;
                if ((this.state != 4 && this.state != 3 && this.state != 5) || sinceIssue > 3000L) {
                    final int nextState;
                    if (contact) {
                        nextState = 2;
                    }
                    else {
                        nextState = 1;
                    }
                    this.state = nextState;
                    return this.buildFrame(nextState, issue, progress, false, false);
                }
                this.state = 5;
                return this.buildFrame(5, 10, progress, false, false);
            }
            return this.buildFrame(this.state, issue, progress, true, false);
        }
    }
}
