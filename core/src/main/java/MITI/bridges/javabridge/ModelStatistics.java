package MITI.bridges.javabridge;

import MITI.statistics.ProfileStatistics;

/** An import bridge that reports the statistics of its model itself. */
public interface ModelStatistics
{
	void printStatistics(ProfileStatistics statistics);
}
