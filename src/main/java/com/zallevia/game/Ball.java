/*
 * Models one billiard ball for the table simulation. Its position is kept twice: as the top-left
 * corner of its DIAMETER-sized box (pos) and as its centre (p_mid), and every mover updates both
 * together. Velocity is changed by setVelo, by decrVelo for friction, and by the collideWith
 * overloads. Those overloads split the velocity along a contact normal, reflect or exchange the
 * normal part and keep the tangential part. moveBall advances the ball and rolls its rotation
 * matrix using the direction stored by updateGLDirection. The nested BallType enum numbers the
 * balls and sorts them into teams.
 */
package com.zallevia.game;

import com.zallevia.game.Game.Team;
import com.zallevia.lib.Vect;

import java.io.Serializable;
import java.util.ArrayList;

public class Ball implements Serializable
{
	private static final long serialVersionUID = 3030403261937101140L;

	public  static final float RADIUS 			= 1.1f; 
	public  static final float DIAMETER 		= RADIUS * 2f;
	public  static final float CIRCUM 			= 6.911504f;
	public  static final float DECELERATE 	= 8.9f;
	private static final float K 						= 0.92f;		// restitution (elasticity) of ball for calc speed after collision
  	
  	private float mass = 1f;

  	private Vect pos;
  	private Vect p_mid;
  	private Vect velo = new Vect( 0.0f, 0.0f );
  	private Vect velo_inital = new Vect( 0.0f, 0.0f );
  	public boolean moving = false;
  	private boolean isPocketed = false;
  	public boolean isPocketAnimation = false;
  	public float opacity = 1f;

	public BallType bt;
  	
	/**
	 * Because this list is transient, deserialization does not restore it and it is null
	 * afterwards, since field initializers do not run then.
	 */
	public transient ArrayList bCollided = new ArrayList();
	
  
  public Ball( Vect pos, BallType bt )
  {
    super();
    this.pos 	= pos;
    this.bt 	= bt;
    // The centre is derived from the corner here, so pos must be the top-left corner, not the
    // centre.
    setMidPos();
    setZeroVelo();
    if( bt == BallType.WHITE )
    {
    	// Only the cue ball gets the heavier mass; collideWith(Ball) shares momentum according to
    	// these masses.
    	mass *= 1.0909091f;
    }
  }
  
  
  private Vect spin = new Vect( 0.0f, 0.0f );
  
  private RotMatrix rotmatrix = new RotMatrix();
  
  public float[] getRotmatrix()
  {
  	// The matrix is recreated on demand if the field is null, so callers always get an array.
  	if( rotmatrix == null )
  		rotmatrix = new RotMatrix();
  	return rotmatrix.getMat();
  }
  
  public float xrot = 0f;
  public float yrot = 0f;
  public float xy_angle = 0f;
  public float last_xrot;
  public float last_yrot;
  public float last_zrot;
  public float last_xy_angle;
  public float last_z_angle;
  
  public void setMidPos( Vect mid )
  {
    // Takes the centre and derives the corner by subtracting RADIUS on both axes, e.g. centre (10,
    // 20) gives corner (8.9, 18.9); both fields get new objects.
    this.pos 	 = new Vect( mid.x - RADIUS, mid.y - RADIUS );
    this.p_mid = new Vect( mid.x, mid.y );
  }
  
  private void setMidPos()
  {
  	this.p_mid = new Vect( pos.x + RADIUS, pos.y + RADIUS );
  }
  
  public Vect getPos()
  {
  	return pos;
  }
  
  public Vect getMidPos()
  {
  	return p_mid;
  }
  
  public void moveBall( Vect delta )
  {
    // Shifts corner and centre by the same delta so they stay RADIUS apart, then rolls the
    // rotation by the distance travelled.
    this.pos 	 = this.pos.add( delta );
    this.p_mid = this.p_mid.add( delta );
    updateGLRot( delta.length() );
  }
  

  public Vect getVelo()
  {
  	return velo;
  }
  
  public Vect getInitalVelo()
  {
  	return velo_inital;
  }
  
  public Vect getSpin()
  {
  	return spin;
  }
  
  public void setSpin( Vect spin )
  {
  	this.spin = spin;
  }
  
  public void setYSpin( float y )
  {
  	spin.y = y;
  }
  
  public void reduceSpin()
  {
  	// Damps each spin axis to three quarters per call and snaps it to exactly zero once its size
  	// is 0.01 or less, e.g. 0.02 becomes 0.015, then 0.01125, then 0.0084, which is set to 0.
  	if( spin.x != 0f )
    {
  		spin.x *= 0.75f;
    	if( Math.abs( spin.x )  <= 0.01f )
      	spin.x = 0f;
    }
  	if( spin.y != 0f )
    {
  		spin.y *= .75f;
    	if( Math.abs( spin.y ) <= 0.01f )
      	spin.y = 0f;
    }
  }
  
  public void stopXSpin()
  {
  	spin.x = 0f;
  }
  

  public void setVelo( Vect velo )
  {
  	this.velo = velo;
  	// Marks the ball as moving even for a zero vector; only setZeroVelo clears the flag.
  	moving = true;
  }
  
  public void addVelo( Vect veloAdd )
  {
  	// Leaves the moving flag as it was.
  	velo = velo.add( veloAdd );
  }
  
  public void setInitalVelo( Vect velo )
  {
  	// The initial velocity is stored as a copy, while velo keeps the caller's object itself.
  	velo_inital = velo.clone();
  	setVelo( velo );
  	updateGLDirection( velo );
  }
  
  public void setZeroVelo()
  {
  	// Zeros the existing vectors in place, so a reference obtained earlier from getVelo also reads
  	// zero.
  	velo.x = 0f;
  	velo.y = 0f;
  	velo_inital.x = 0f;
  	velo_inital.y = 0f;
  	moving = false;
  }
  
  public void decrVelo( float resistance )
  {
  	// Lowers the speed by a fixed amount while keeping the direction: speed 5 with resistance 2
  	// scales the vector by 3/5, giving speed 3.
  	float curr_speed = this.velo.length();
  	// A speed at or below the resistance stops the ball outright, which also avoids dividing by a
  	// zero speed.
  	if( curr_speed - resistance <= 0f )
  	{
  		setZeroVelo();
  		return;
  	}
  	setVelo
  	( 
  		this.velo.mul( (curr_speed - resistance)/curr_speed ) 
  	);
  }
  

  public void updateGLDirection( Vect velo )
  {
  	// Stores the unit direction of travel; updateGLRot turns it into rotation axes.
  	Vect vdir = velo.clone();
  	vdir.normalize();
  	this.xrot = vdir.x;
  	this.yrot = vdir.y;
  	this.xy_angle = 0f;
  }
  
  public void updateGLRot( float dist )
  {
  	// One CIRCUM of travel gives a full 360 turn and half a CIRCUM gives 180. Moving along x (xrot
  	// 1, yrot 0) rotates only about Y, and moving along y rotates only about X.
  	float angle = 360f * (dist/CIRCUM);
  	rotmatrix.rotX( -yrot * angle );
  	rotmatrix.rotY(  xrot * angle );
  }

  
  public void setPocketed( boolean pocketed )
  {
  	this.isPocketed = pocketed;
  	// Un-pocketing restores full opacity; pocketing leaves opacity to the caller.
  	if( !pocketed )
  		this.opacity = 1f;
  }
  
  public boolean isPocketed()
  {
  	return this.isPocketed;
  }
  
	
  public boolean rectOverlaps( Ball b )
  {
  	// Both boxes are DIAMETER squares anchored at their corners. The test asks whether b's left or
  	// right edge falls within this box's horizontal span and b's top or bottom edge falls within
  	// its vertical span.
  	float left1 	= pos.x;
  	float right1 	= pos.x + DIAMETER;
  	float top1 		= pos.y;
  	float bottom1 = pos.y + DIAMETER;
  	
  	float left2 	= b.pos.x;
  	float right2 	= b.pos.x + DIAMETER;
  	float top2 		= b.pos.y;
  	float bottom2 = b.pos.y + DIAMETER;

  	return
  	(
  		((left2 >= left1 && left2 <= right1) 		||
     	 (right2 >= left1 && right2 <= right1)) 	&&
  		((top2 >= top1 && top2 <= bottom1) 			||
  		 (bottom2 >= top1 && bottom2 <= bottom1))
  	);
  }
  
  
  public boolean movingTowards( Ball b )
  {
    Vect midpos1 = getMidPos();
    Vect midpos2 = b.getMidPos();
    Vect velo1 = getVelo();
    Vect velo2 = b.getVelo();

    // Dot product of the centre offset and the relative velocity: a positive value means the gap
    // is closing, so a pair at rest or sliding side by side gives false.
    float res = (midpos2.x - midpos1.x) * (velo1.x - velo2.x) +
                (midpos2.y - midpos1.y) * (velo1.y - velo2.y);

    return res > 0;
  }
  

  /**
   * collides this ball with ball b
   * 
   * @param b
   */
  public void collideWith( Ball b )
  {
  	// collision direction vector
  	Vect d = new Vect(
  			-(b.getMidPos().y - getMidPos().y),
  			b.getMidPos().x - getMidPos().x );
  	// d starts as the line of centres rotated by a right angle, the tangent along which neither
  	// ball's velocity changes.
  	d.normalize();

  	// The tangential component of each ball's velocity is kept unchanged.
  	Vect perpa = d.mul( Vect.dotProduct( getVelo(), d ) );
  	Vect perpb = d.mul( Vect.dotProduct( b.getVelo(), d ) );

  	// d is reused as the unit vector from this centre to b's centre, the direction along which
  	// momentum is exchanged.
  	d = b.getMidPos().sub( getMidPos() );
  	d.normalize();

  	float vazero = Vect.dotProduct( d, getVelo() );
  	float vbzero = Vect.dotProduct( d, b.getVelo() );
  	float overLappingSpeed = vazero - vbzero;

  	// A one-dimensional collision with restitution K that keeps total momentum; for equal masses,
  	// vazero 1 and vbzero 0 give v1 = (1 - 0.92)/2 = 0.04 and v2 = (1 + 0.92)/2 = 0.96.
  	float v1 = (mass * vazero + b.mass * vbzero
  	- b.mass * overLappingSpeed * K) / (mass + b.mass);
  	float v2 = (mass * vazero + b.mass * vbzero
  	+ mass * overLappingSpeed * K) / (mass + b.mass);

  	perpa = perpa.add( d.mul( v1 ) );
  	perpb = perpb.add( d.mul( v2 ) );
  	
  	// The direction is set before setVelo so the next moveBall rolls along the new heading; both
  	// balls are flagged as moving.
  	this.updateGLDirection( perpa );
  	b.updateGLDirection( perpb );
  	this.setVelo( perpa );
  	b.setVelo( perpb );
  }
  
  
  /**
   * Uses the unit vector from the centre to the contact point as the normal; the velocity's normal
   * component is reversed and the tangential one kept, with no loss of speed.
   */
  public void collideWith( BoundingBox b, Contact c )
  {
    // calc new velo
    Vect normal = new Vect
    (
    	c.point.x - getMidPos().x,
    	c.point.y - getMidPos().y 
    );
    normal.normalize();
    
    // Remove components
    Vect para = normal.mul( Vect.dotProduct( normal, getVelo() ) );
    para = para.mul( -1f );
    // Rotating para by a right angle and normalizing gives the tangent, onto which the original
    // velocity is projected.
    Vect perp = new Vect(-para.y, para.x);
    perp.normalize();

    perp = perp.mul( Vect.dotProduct( perp, getVelo() ) );
    Vect newVelo = perp.add( para );
    setVelo( newVelo );
  }
  
  
  /**
   * Reflects off the segment's normal like the contact overload, but keeps only 0.75 of the
   * resulting velocity and updates the rolling direction.
   */
  public void collideWith( Segment seg )
  {
    Vect para = seg.normal.mul( Vect.dotProduct( seg.normal, getVelo() ) );
    para = para.mul( -1f );
    Vect perp = new Vect(-para.y, para.x);
    perp.normalize();
    perp = perp.mul( Vect.dotProduct( perp, getVelo() ) );
    Vect newVelo = perp.add( para );
    newVelo = newVelo.mul( 0.75f );
    updateGLDirection( newVelo );
    setVelo( newVelo );
  }
  
  
  /**
   * Same reflection as the contact overload, about the normal toward the point, with the result
   * scaled by 0.75; the rolling direction is not updated here.
   */
  public void collideWith( Vect point )
  {
  	Vect normal = new Vect(
  			point.x - getMidPos().x,
  			point.y - getMidPos().y );
  	normal.normalize();

  	// Remove components
  	Vect para = normal.mul( Vect.dotProduct( normal, getVelo() ) );
  	para = para.mul( -1f );
  	Vect perp = new Vect( -para.y, para.x );
  	perp.normalize();

  	perp = perp.mul( Vect.dotProduct( perp, getVelo() ) );
  	Vect newVelo = perp.add( para );
  	setVelo( newVelo.mul( 0.75f ) );
  }


/**
 * Numbers 1 to 15 are object balls and WHITE is 16. all lists every value, full holds B1 to B7 and
 * half holds B9 to B15, so B8 is in neither group.
 */
public enum BallType implements Serializable
{

	B1( 1 ), 
	B2( 2 ), 
	B3( 3 ), 
	B4( 4 ), 
	B5( 5 ), 
	B6( 6 ), 
	B7( 7 ), 
	B8( 8 ), 
	B9( 9 ), 
	B10( 10 ), 
	B11( 11 ), 
	B12( 12 ), 
	B13( 13 ), 
	B14( 14 ), 
	B15( 15 ), 
	WHITE( 16 );

	public final int num;
	
	
	BallType( int num )
	{
		this.num = num;
	}
	
	@SuppressWarnings("serial")
	public static final ArrayVector all = new ArrayVector
	(
		new BallType[] 
		{ 
			B1, B2, B3, B4, B5, B6, B7, B8, 
			B9, B10, B11, B12, B13, B14, B15, WHITE 
		}
	);
	
	@SuppressWarnings("serial")
	public static final ArrayVector full = new ArrayVector
	(
		new BallType[] { B1, B2, B3, B4, B5, B6, B7}
	);
	
	@SuppressWarnings("serial")
	public static final ArrayVector half = new ArrayVector
	(
		new BallType[] { B9, B10, B11, B12, B13, B14, B15 }
	);
	

	/**
	 * Returns HALF or FULL by list membership, and null for B8 and WHITE.
	 */
	public final Team getBallTeam()
	{
		if( half.contains( this ) )
			return Team.HALF;

		if( full.contains( this ) )
			return Team.FULL;
		
		return null;
	}

}
}
