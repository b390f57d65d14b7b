package com.zallevia.game;

import com.zallevia.lib.Vect;

/**
 * Closed-form roots of the quadratic for when two ball centres are 2.2 apart.
 */
public final class BounceSolver
{
	
    /**
     * Solves for the times at which a ball moving from startPos along direction touches a ball
     * starting at targetPos and moving along targetDirection (centre distance 2.2).
     */
    public static double[] solveBounce(Vect startPos, Vect direction, Vect targetPos, Vect targetDirection)
    {
    	double u_y = direction.y;
    	double u_x = direction.x;
        double s_x = startPos.x;
        double s_y = startPos.y;
        double p_x = targetPos.x;
        double p_y = targetPos.y;
        double q_x = targetDirection.x;
        double q_y = targetDirection.y;
        
        // 4.840000209808352 is 2.2f squared and 9.680000419616704 is twice that. A negative
        // discriminant gives NaN, which callers read as no contact.
        double t1 = Math.sqrt((4.840000209808352 - p_x * p_x + 2.0 * s_x * p_x - s_x * s_x) * q_y * q_y
        		+ (((2.0 * p_x - 2.0 * s_x) * p_y - 2.0 * s_y * p_x + 2.0 * s_x * s_y) * q_x
        		+ (-9.680000419616704 + 2.0 * p_x * p_x - 4.0 * s_x * p_x + 2.0 * s_x * s_x) * u_y
        		+ ((2.0 * s_x - 2.0 * p_x) * p_y + 2.0 * s_y * p_x - 2.0 * s_x * s_y) * u_x) * q_y
        		+ (4.840000209808352 - p_y * p_y + 2.0 * s_y * p_y - s_y * s_y) * q_x * q_x
        		+ (((2.0 * s_x - 2.0 * p_x) * p_y + 2.0 * s_y * p_x - 2.0 * s_x * s_y) * u_y
        		+ (-9.680000419616704 + 2.0 * p_y * p_y - 4.0 * s_y * p_y + 2.0 * s_y * s_y) * u_x) * q_x
        		+ (4.840000209808352 - p_x * p_x + 2.0 * s_x * p_x - s_x * s_x) * u_y * u_y
        		+ ((2.0 * p_x - 2.0 * s_x) * p_y - 2.0 * s_y * p_x + 2.0 * s_x * s_y) * u_x * u_y
        		+ (4.840000209808352 - p_y * p_y + 2.0 * s_y * p_y - s_y * s_y) * u_x * u_x);
        double t2 = Math.sqrt((4.840000209808352 - p_x * p_x + 2.0 * s_x * p_x - s_x * s_x) * q_y * q_y
        		+ (((2.0 * p_x - 2.0 * s_x) * p_y - 2.0 * s_y * p_x + 2.0 * s_x * s_y) * q_x
        		+ (-9.680000419616704 + 2.0 * p_x * p_x - 4.0 * s_x * p_x + 2.0 * s_x * s_x) * u_y
        		+ ((2.0 * s_x - 2.0 * p_x) * p_y + 2.0 * s_y * p_x - 2.0 * s_x * s_y) * u_x) * q_y
        		+ (4.840000209808352 - p_y * p_y + 2.0 * s_y * p_y - s_y * s_y) * q_x * q_x
        		+ (((2.0 * s_x - 2.0 * p_x) * p_y + 2.0 * s_y * p_x - 2.0 * s_x * s_y) * u_y
        		+ (-9.680000419616704 + 2.0 * p_y * p_y - 4.0 * s_y * p_y + 2.0 * s_y * s_y) * u_x) * q_x
        		+ (4.840000209808352 - p_x * p_x + 2.0 * s_x * p_x - s_x * s_x) * u_y * u_y
        		+ ((2.0 * p_x - 2.0 * s_x) * p_y - 2.0 * s_y * p_x + 2.0 * s_x * s_y) * u_x * u_y
        		+ (4.840000209808352 - p_y * p_y + 2.0 * s_y * p_y - s_y * s_y) * u_x * u_x);
        // The denominator is the squared length of direction minus targetDirection. Callers pass
        // (0, 0) there, which reduces it to the squared length of direction.
        double r1 = -(t1 + (p_y - s_y) * q_y + (p_x - s_x) * q_x + (s_y - p_y) * u_y + (s_x - p_x) * u_x)
        		/ (q_y * q_y - 2.0 * u_y * q_y + q_x * q_x - 2.0 * u_x * q_x + u_y * u_y + u_x * u_x);
        double r2 = ((p_x - s_x) * u_x + ((p_y - s_y) * u_y + (t2 + (s_y - p_y) * q_y + (s_x - p_x) * q_x)))
        		/ (u_y * u_y + (q_y * q_y - q_y * (2.0 * u_y) + q_x * q_x - 2.0 * u_x * q_x) + u_x * u_x);
        // Roots are multiples of direction, so a non-unit aim scales them, but their sign still
        // tells ahead from behind.
        return new double[]{r1, r2};
    }
}
