/*
 * Plays a sprite along a keyframed path while the host level's clock is inside a time window. load
 * reads the window, keyframes and sprite from a stream, so it must run first. render and overlaps
 * both take the position from interpolate and the frame from findAction and computeOffset.
 * interpolate also copies the position into the inherited x and y. update releases the sprite and
 * clears it, and render and overlaps need it set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Track extends Active
{
	private Level host;
	private String spritePath;
	public int type;
	private AnimationPlayer sprite;
	private int startTime;
	private int endTime;
	private LinearPathSegment[] keyframes;
	
	public Track(int units, Level level)
	{
		host = level;
	}
	
	public final void render(Graphics g, int width, int height)
	{
		// Both ends of the window are inclusive.
		if (host.currentTime >= startTime && host.currentTime <= endTime)
		{
			Point point = interpolate(host.currentTime);
			Frame frame = sprite.getAction(findAction(host.currentTime)).getFrame(computeOffset(host.currentTime));
			
			frame.draw(g, point.x-host.map.cameraX, point.y-host.map.cameraY);
		}
	}
	
	/**
	 * Returns the action of the last keyframe whose time is at or before key; with times 0,10,20
	 * and key 15 it returns keyframe 1's action, and past the end it returns the last one's.
	 */
	private int findAction(int key)
	{
		for (int i = 1; i < keyframes.length; i++)
		{
			if (keyframes[i].time > key)
			{
				return keyframes[i-1].action;
			}
		}
		
		return keyframes[keyframes.length-1].action;
	}
	
	/**
	 * Gives the time elapsed since the current run of same-action keyframes began. With times
	 * 0,10,20, actions A,A,B and key 15, this is 5+(10-0)=15. It returns -1 when no keyframe after
	 * the first reaches key.
	 */
	private int computeOffset(int key)
	{
		LinearPathSegment linear = null;
		LinearPathSegment actionStart = null;
		int id = -1;
		int timeOffset = 0;
		
		for (int i = 1; i < keyframes.length; i++)
		{
			if (keyframes[i].time > key)
			{
				linear = keyframes[i-1];
				id = i - 1;
				timeOffset = key - linear.time;
				break;
			}
			else if (keyframes[i].time == key)
			{
				linear = keyframes[i];
				id = i;
				break;
			}
		}
		
		if (linear == null)
		{
			return -1;
		}
		
		for (int j = id-1; j > -1; j--)
		{
			if (keyframes[j].action != linear.action)
			{
				actionStart = keyframes[j+1];
				break;
			}
		}
		
		if (actionStart == null)
		{
			actionStart = keyframes[0];
		}
		
		return timeOffset+(linear.time-actionStart.time);
	}
	
	/**
	 * Interpolates linearly from the previous keyframe to the first one at or after key, with
	 * integer division. With (0,0) at time 0, (100,50) at time 10 and key 4, this gives (40,20).
	 */
	public final Point interpolate(int key)
	{
		int dx = 0;
		int dy = 0;
		int duration = 0;
		int timeOffset = 0;
		
		Point point = null;
		
		for (int i = 1; i < keyframes.length; i++)
		{
			LinearPathSegment current = keyframes[i];
			LinearPathSegment previous = keyframes[i-1];
			
			if (current.time < key)
			{
				continue;
			}
			else
			{
				dx = current.startPoint.x-previous.startPoint.x;
				dy = current.startPoint.y-previous.startPoint.y;
				duration = current.time-previous.time;
				timeOffset = key-previous.time;
				
				point = new Point
				(
					previous.startPoint.x+((dx*timeOffset)/duration),
					previous.startPoint.y+((dy*timeOffset)/duration)
				);
				
				break;
			}
		}
		
		// Reached when no keyframe reaches key, so the point is placed far off-screen.
		if (point == null)
		{
			point = new Point(-10000, -10000);
		}
		
		x = point.x;
		y = point.y;

		return point;
	}
	
	/**
	 * Record layout is a type byte, then start, end and count as shorts, then x, y, action and
	 * time shorts per keyframe, then the UTF sprite path.
	 */
	public final void load(DataInputStream in) throws IOException
	{
		type = in.readByte();
		startTime = in.readShort();
		endTime = in.readShort();
		
		short length = in.readShort();
		keyframes = new LinearPathSegment[length];

		for (int i = 0; i < length; i++)
		{
			LinearPathSegment linear = new LinearPathSegment();
			linear.startPoint.x = in.readShort();
			linear.startPoint.y = in.readShort();
			linear.action = in.readShort();
			linear.time = in.readShort();
			keyframes[i] = linear;
		}
		
		spritePath = in.readUTF();
		sprite = new AnimationPlayer("/"+spritePath);
	}
	
	public final void update()
	{
		if (sprite != null)
		{
			sprite.release();
		}
		
		sprite = null;
	}
	
	/**
	 * Uses world coordinates without the camera offset, and touching edges count as overlap.
	 */
	public final boolean overlaps(int areaX, int areaY, int areaWidth, int areaHeight)
	{		
		Point point = interpolate(host.currentTime);
		Frame frame = sprite.getAction(findAction(host.currentTime)).getFrame(computeOffset(host.currentTime));
		Rect r = frame.getBounds();
		r.x += point.x;
		r.y += point.y;
			
		return (r.x+r.width >= areaX && r.x <= areaX+areaWidth) && (r.y+r.height >= areaY && r.y <= areaY+areaHeight);
	}	
}
